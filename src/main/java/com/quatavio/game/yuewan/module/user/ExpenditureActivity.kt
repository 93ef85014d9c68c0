package com.quatavio.game.yuewan.module.user

import android.os.Bundle
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.base.HttpActivity
import com.quatavio.game.yuewan.module.user.personal.ExpenditureFragment

class ExpenditureActivity : HttpActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_expenditure)
        // The layout must be set first so fragment_container and title_view exist before the
        // fragment is added; after a recreation the fragment manager has restored it already.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(R.id.fragment_container,ExpenditureFragment.newInstance()).commit()
        title_view.text="支出明细"
    }
}
