/*
 * A search screen without the toolbar. Typing in etSearch shows or hides a clear icon. The search
 * button puts a new FragmentSearch into the container, passing the query as the "search" argument.
 * This activity does nothing with responses itself.
 */
package com.live.whcd.yingqu.ui.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Toast

import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.ext.onClickDelay
import com.live.whcd.yingqu.ext.setVisible
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.base.BaseActivity
import com.live.whcd.yingqu.ui.fragment.FragmentSearch
import kotlinx.android.synthetic.main.activity_search.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class SearchActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_search
    }

    override fun initData(savedInstanceState: Bundle?) {
        showToolBar(false)
        btnFinish.onClick {
            finish()
        }
        btnSearch.onClickDelay {
            val search = etSearch.text.toString()
            // An empty query shows the field's hint as a toast and returns, so no fragment is
            // created.
            if(search.isEmpty()){
                Toast.makeText(this, etSearch.hint,Toast.LENGTH_SHORT).show()
                return@onClickDelay
            }
            // Each search builds a fresh fragment, and replace swaps out whatever the container
            // held. For example, searching "a" and then "b" leaves only the fragment for "b".
            val fragment = FragmentSearch()
            val bundle = Bundle()
            bundle.putString("search", search)
            fragment.arguments = bundle
            supportFragmentManager.beginTransaction()
                    .replace(
                            R.id.container,
                            fragment,
                            "FragmentSearch"
                    )
                    .commit()
        }
        etSearch.addTextChangedListener(object:TextWatcher{
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // The clear icon is visible exactly when the field holds text; the other two callbacks
            // do nothing.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val text = s.toString()
                if(text.isEmpty()){
                    ivClear.setVisible(false)
                }else{
                    ivClear.setVisible(true)
                }
            }

        })

        ivClear.onClick {
            // Emptying the field fires onTextChanged, which hides the clear icon again.
            etSearch.setText("")
        }
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        TODO("not implemented")
    }

    override fun onReceive(data: BaseResponse) {

    }
}
