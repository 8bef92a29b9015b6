/*
 * Shows a brand picker: a hot-brand grid first, then brands grouped under letter headers, with an
 * A–Z side bar to jump through the list. Picking a brand returns it to the caller. onCreate sets
 * up the toolbar, side bar and list, then makes two requests in order: the hot list (argument 1),
 * then, after that succeeds, the full list (argument 0). Both append to brandData, which is handed
 * to BrandMultiAdapter. brandLetterMap is then rebuilt from the adapter's header rows. Taps on
 * brand rows here and on hot-grid cells in the adapter both end in onBrandChoice.
 */
package com.like.begindrive.feature.usedcar.brandlist

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.bigkoo.quicksidebar.listener.OnQuickSideBarTouchListener
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.GsonUtils
import com.like.begindrive.R
import com.like.begindrive.base.BaseActivity
import com.like.begindrive.retrofit.CommonCallback
import com.like.begindrive.retrofit.RetrofitUtil
import com.like.begindrive.retrofit.resp.CommonResp
import com.like.begindrive.retrofit.resp.store.Brand
import com.like.begindrive.retrofit.resp.store.BrandMultiEntity
import com.like.begindrive.retrofit.service.StoreService
import kotlinx.android.synthetic.main.activity_brand_list.*

class BrandListActivity : BaseActivity(), BrandMultiAdapter.OnBrandChoiceListener {
    companion object {
        const val EXTRA_BRAND = "extra_brand"
    }


    private val storeService = RetrofitUtil.INSTANCE.getService(StoreService::class.java)
    // Passes this activity as the listener, so clicks inside the nested hot-brand grid also reach
    // onBrandChoice.
    val brandMultiAdapter = BrandMultiAdapter(null, this)
    var brandData = mutableListOf<BrandMultiEntity>()
    // Maps a letter to the adapter position of that letter's header row. Only initLetterMap fills
    // it, so it stays empty until the full list has loaded.
    private val brandLetterMap = HashMap<String, Int>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_brand_list)
        initView()
        initData()
        initEvent()
    }

    private fun initView() {
        BarUtils.setStatusBarLightMode(this, true)
        toolbar.setTitle("选择品牌")
        toolbar.setLeftAsBack(this)
        val indexList =
            mutableListOf(
                "#", "A", "B", "C", "D", "E", "F", "G", "H", "I",
                "J", "K", "L", "M", "N", "O", "P", "Q", "R",
                "S", "T", "U", "V", "W", "X", "Y", "Z"
            )
        sideBar.setLetters(indexList)
        lstBrand.layoutManager = LinearLayoutManager(this)
        lstBrand.adapter = brandMultiAdapter
    }

    private fun initData() {
        getHotBrandList()
    }

    private fun initEvent() {
        sideBar.setOnQuickSideBarTouchListener(object : OnQuickSideBarTouchListener {
            override fun onLetterChanged(letter: String?, position: Int, y: Float) {
                sideBarTipsView.setText(letter, position, y - 50)
                // A letter with no header row in the loaded data leaves the list where it is.
                if (brandLetterMap.containsKey(letter)) {
                    (lstBrand.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                        brandLetterMap[letter]!!,
                        0
                    );
                }
            }

            override fun onLetterTouching(touching: Boolean) {
                sideBarTipsView.visibility = if (touching) View.VISIBLE else View.INVISIBLE
            }
        })
        brandMultiAdapter.setOnItemClickListener { _, _, position ->
            val item = brandMultiAdapter.getItem(position)
            // Header rows and the hot-grid row are ignored here; the grid handles its own cell
            // clicks through the adapter.
            if (item.itemType == BrandMultiEntity.TYPE_BRAND) {
                onBrandChoice(item.brand!!)
            }
        }
    }

    private fun getHotBrandList() {
        storeService.getBrandList(1)
            .enqueue(object : CommonCallback<List<Brand>>() {
                override fun onRespSuccess(data: CommonResp<List<Brand>>) {
                    super.onRespSuccess(data)
                    // Added before the full list so the hot section sits at the top and its "#"
                    // header lands at position 0, matching the side bar's first letter.
                    brandData.add(BrandMultiEntity("热门品牌", "#"))
                    brandData.add(BrandMultiEntity(data.data))
                    // Chained inside the success callback so the full list is fetched only after
                    // the hot section has been appended, which keeps the section order fixed.
                    getBrandList()
                }
            })
    }

    private fun getBrandList() {
        val titleList = ArrayList<String>()
        storeService.getBrandList(0)
            .enqueue(object : CommonCallback<List<Brand>>() {
                override fun onRespSuccess(data: CommonResp<List<Brand>>) {
                    super.onRespSuccess(data)
                    for (brand in data.data) {
                        // A header is inserted the first time each initial is seen. For example,
                        // with the hot section at positions 0–1 and a first brand with initial A,
                        // the A header lands at 2 and that brand at 3.
                        if (!titleList.contains(brand.initial)) {
                            brandData.add(BrandMultiEntity(brand.initial, brand.initial))
                            titleList.add(brand.initial)
                        }
                        brandData.add(BrandMultiEntity(brand))
                    }
                    brandMultiAdapter.setNewInstance(brandData)
                    // Runs after setNewInstance because it reads positions from the adapter's
                    // data, not from brandData directly.
                    initLetterMap()

                }
            })
    }

    // Maps each letter header key to its position in the adapter
    fun initLetterMap() {
        brandLetterMap.clear()

        for ((i, multi) in brandMultiAdapter.data.withIndex()) {
            val key = multi.key
            if (multi.itemType == BrandMultiEntity.TYPE_TITLE) {
                brandLetterMap.put(key, i)
            }
        }
    }

    override fun onBrandChoice(brand: Brand) {
        val intent = Intent()
        // The brand goes back as a JSON string under EXTRA_BRAND, so the caller must parse it into
        // a matching type.
        intent.putExtra(EXTRA_BRAND, GsonUtils.toJson(brand))
        setResult(RESULT_OK, intent)
        finish()
    }
}
