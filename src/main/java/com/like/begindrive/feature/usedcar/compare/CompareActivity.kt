/*
 * Compares two cars side by side. Each id from the intent gets its own detail request, and each
 * response is stored in car1 or car2 by its position before setupView is called. setupView waits
 * until both cars are present, so the responses may arrive in either order. It then fills a
 * two-column card grid, the price and age texts, and three split progress bars whose drawable
 * shows whether the filled share is the larger one.
 */
package com.like.begindrive.feature.usedcar.compare

import android.os.Bundle
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.TimeUtils
import com.like.begindrive.R
import com.like.begindrive.core.ModalUtils
import com.like.begindrive.retrofit.CommonCallback
import com.like.begindrive.retrofit.RetrofitUtil
import com.like.begindrive.retrofit.resp.CommonResp
import com.like.begindrive.retrofit.resp.store.CarDetail
import com.like.begindrive.retrofit.service.StoreService
import com.like.begindrive.widget.toolbar.Toolbar
import com.luck.picture.lib.decoration.GridSpacingItemDecoration

class CompareActivity : AppCompatActivity() {
    companion object {
        const val EXTRA_FIRST_ID = "extra_first_id"
        const val EXTRA_SECOND_ID = "extra_second_id"
    }

    /**
     * Read from the intent in initData, where -1 is also the fallback for a missing extra.
     */
    private var firstId = -1
    private var secondId = -1
    /**
     * Null until that car's response arrives; together, the two gate setupView.
     */
    private var car1: CarDetail? = null
    private var car2: CarDetail? = null

    private val storeService = RetrofitUtil.INSTANCE.getService(StoreService::class.java)
    private val compareCarAdapter = CompareCarAdapter(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_compare)
        initView()
        initData()
    }

    private fun initView() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val gridCarInfo = findViewById<RecyclerView>(R.id.gridCarInfo)
        BarUtils.setStatusBarLightMode(this, true)
        toolbar.setTitle("综合对比")
        toolbar.setLeftAsBack(this)
        // Two columns, with car1 in the left cell and car2 in the right, following the list order
        // set in setupView.
        gridCarInfo.layoutManager = GridLayoutManager(this, 2)
        gridCarInfo.adapter = compareCarAdapter
        gridCarInfo.addItemDecoration(GridSpacingItemDecoration(2, ConvertUtils.dp2px(20f), false))
    }

    private fun initData() {
        firstId = intent.getIntExtra(EXTRA_FIRST_ID, -1)
        secondId = intent.getIntExtra(EXTRA_SECOND_ID, -1)
        getCarDetail(firstId, 0)
        getCarDetail(secondId, 1)
    }

    private fun getCarDetail(carId: Int, position: Int) {
        // position only tags which slot the result fills; both requests pass the same constant 0
        // as the service's second argument.
        storeService.getCarDetail(carId, 0)
                .enqueue(object : CommonCallback<CarDetail>() {
                    override fun onRespSuccess(data: CommonResp<CarDetail>) {
                        super.onRespSuccess(data)
                        when (position) {
                            0 -> car1 = data.data
                            1 -> car2 = data.data
                        }
                        setupView()
                    }

                    override fun onComplete() {
                        super.onComplete()
                        // Runs once per request, so the loading indicator is hidden when the first
                        // of the two requests completes.
                        ModalUtils.INSTANCE.hideLoading()
                    }
                })
    }

    // Runs after each detail response; fills the view once both cars are loaded
    private fun setupView() {
        // Local copies let Kotlin smart-cast the nullable fields after the null check.
        val car1 = car1
        val car2 = car2
        if (car1 == null || car2 == null) {
            return
        }
        val tvPrice1 = findViewById<TextView>(R.id.tvPrice1)
        val tvPrice2 = findViewById<TextView>(R.id.tvPrice2)
        val tvCar1Age = findViewById<TextView>(R.id.tvCar1Age)
        val tvCar2Age = findViewById<TextView>(R.id.tvCar2Age)
        val pbAge = findViewById<ProgressBar>(R.id.pbAge)
        val tvCar1Mile = findViewById<TextView>(R.id.tvCar1Mile)
        val tvCar2Mile = findViewById<TextView>(R.id.tvCar2Mile)
        val pbMile = findViewById<ProgressBar>(R.id.pbMile)
        val tvCar1Displacement = findViewById<TextView>(R.id.tvCar1Displacement)
        val tvCar2Displacement = findViewById<TextView>(R.id.tvCar2Displacement)
        val pbDisplacement = findViewById<ProgressBar>(R.id.pbDisplacement)

        compareCarAdapter.setNewInstance(mutableListOf(car1, car2))
        tvPrice1.text = car1.carView.price.toString()
        tvPrice2.text = car2.carView.price.toString()
        tvCar1Age.text = car1.carView.dateDiff.toString()
        tvCar2Age.text = car2.carView.dateDiff.toString()

        // Counts 30-day months from the registration date, parsed with the pattern yyyy-MM-dd
        // HH:mm:ss. Integer division truncates, so 400 days gives 13 months.
        val car1AgeMonth = (System.currentTimeMillis() - TimeUtils.string2Millis(car1.carView.registDate, "yyyy-MM-dd HH:mm:ss")) / 1000 / 60 / 60 / 24 / 30
        val car2AgeMonth = (System.currentTimeMillis() - TimeUtils.string2Millis(car2.carView.registDate, "yyyy-MM-dd HH:mm:ss")) / 1000 / 60 / 60 / 24 / 30
        // The bar spans both ages and fills car2's share: 12 and 36 months give a max of 48 and a
        // progress of 36.
        pbAge.max = (car1AgeMonth + car2AgeMonth).toInt()
        pbAge.progress = car2AgeMonth.toInt()
        setPbStatus(pbAge)

        tvCar1Mile.text = "${car1.carView.distance}万公里"
        tvCar2Mile.text = "${car2.carView.distance}万公里"
        // Split the same way as age, with toInt dropping any fractional part of the sum and of
        // car2's value.
        pbMile.max = (car1.carView.distance + car2.carView.distance).toInt()
        pbMile.progress = car2.carView.distance.toInt()
        setPbStatus(pbMile)

        tvCar1Displacement.text = "${car1.carCateView.displacement}${car1.carCateView.displacementUnit}"
        tvCar2Displacement.text = "${car2.carCateView.displacement}${car2.carCateView.displacementUnit}"
        pbDisplacement.max = (car1.carCateView.displacement + car2.carCateView.displacement).toInt()
        pbDisplacement.progress = car1.carCateView.displacement.toInt()
        setPbStatus(pbDisplacement)
    }

    /**
     * Chooses the win drawable only when progress is strictly more than half of max, using integer
     * division. A max of 48 gives a threshold of 24, so 36 wins. A max of 10 with progress 5 is
     * not over 5 and gets the lose drawable.
     */
    private fun setPbStatus(pb: ProgressBar) {
        if (pb.progress > pb.max / 2) {
            pb.progressDrawable = ResourceUtils.getDrawable(R.drawable.compare_progressbar_bg_win)
        } else {
            pb.progressDrawable = ResourceUtils.getDrawable(R.drawable.compare_progressbar_bg_lose)
        }
    }
}
