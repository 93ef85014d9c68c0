package com.quatavio.game.yuewan.http.resp

class DictionaryResp {
    //#字典名称
    var fieldName: String? = null

    //#字典id
    var fieldId: String? = null

    //#字典icon
    var fieldIcon: String? = null

    //#字典类别
    //字典类目用于区分父子级：且默认子类id规律为（父类id*100）+子类自增 顺序 eg:100001 父类id 100，子类id 100001
    var fieldTag: String? = null

    //#字典值
    var fieldVal: String? = null

    //#父级id(0-代表主级；1-代表货币字典类目)
    var parentId: String? = null//const = 1 货币字典类目。
    /**
     * Same type as the parent, so entries nest to any depth; null means no child list.
     */
    var children: List<DictionaryResp>? = null
}
