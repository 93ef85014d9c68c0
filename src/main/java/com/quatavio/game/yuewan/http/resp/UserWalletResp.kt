/*
 * Holds a user's wallet, withdrawal and membership figures, nearly all as nullable strings, and
 * implements Parcelable by hand so an instance can be written to and rebuilt from a Parcel.
 * writeToParcel and the Parcel constructor both handle the seventeen properties in declaration
 * order.
 */
package com.quatavio.game.yuewan.http.resp

import android.os.Parcel
import android.os.Parcelable

data class UserWalletResp(
    var alipayAccount: String? = null,
    var alipayName: String? = null,
    var balance: String? = null,
    //银行卡号
    var bankCard: String? = null,
    //可提现金额
    var canWithdrawBalance: String? = null,
    var gmtCreated: String? = null,
    var  gmtModified: String? = null,
    var id: String? = null,
    //是否可提现(1:可提现 0 :不可提现)
    var canWithdrawCount: String,
    //总提现次数
    var totalWithdrawCount: String? = null,
    var userId: String? = null,
    //会员到期时间
    var vipEndTime: String? = null,
    //会员标识(0:不是会员 1:是会员)
    var vipFlag: String? = null,
    //剩余天数
    var surplusDays: String? = null,
    //会员开始时间
    var vipStartTime: String? = null,
    //岳币
    var coin: String? = null,
    var canWithdrawCoin: String? = null

): Parcelable{

    /**
     * Reads must match writeToParcel one to one, so adding, removing or reordering a property
     * means changing both lists together. The ninth read is forced non-null with !! because
     * canWithdrawCount is the only non-null property, and a null string in that slot makes the
     * read throw.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * Writing order forms the layout the Parcel constructor reads back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(alipayAccount)
        parcel.writeString(alipayName)
        parcel.writeString(balance)
        parcel.writeString(bankCard)
        parcel.writeString(canWithdrawBalance)
        parcel.writeString(gmtCreated)
        parcel.writeString(gmtModified)
        parcel.writeString(id)
        parcel.writeString(canWithdrawCount)
        parcel.writeString(totalWithdrawCount)
        parcel.writeString(userId)
        parcel.writeString(vipEndTime)
        parcel.writeString(vipFlag)
        parcel.writeString(surplusDays)
        parcel.writeString(vipStartTime)
        parcel.writeString(coin)
        parcel.writeString(canWithdrawCoin)
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the class exposes the static CREATOR field that unparcelling looks up.
     * createFromParcel delegates to the Parcel constructor, and newArray returns a null-filled
     * array of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<UserWalletResp> {
        override fun createFromParcel(parcel: Parcel): UserWalletResp {
            return UserWalletResp(parcel)
        }

        override fun newArray(size: Int): Array<UserWalletResp?> {
            return arrayOfNulls(size)
        }
    }
}
