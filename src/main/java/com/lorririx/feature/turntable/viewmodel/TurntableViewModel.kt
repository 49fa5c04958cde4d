/*
 * Runs a daily prize wheel: tracks spins, a daily spin cap, credits, check-in streaks and invite
 * rewards, and works out where each spin stops. State comes from TurntableUtils.getState() and
 * TurntablePrefs, and the LiveData fields push changes to the UI. For one spin, the UI calls
 * getRotationInfo and getTargetAddRotation, and then recordRotate. Both spin methods read
 * total_rotate_count as the number of spins already finished, and recordRotate advances it
 * afterwards. Most daily values are reset by comparing a stored timestamp with today through
 * isSameDay.
 */
package com.lorririx.feature.turntable.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import lib.core.base.common.support.util.PLog
import com.app.feature.turntable.net.ApiService
import lib.base.common.turntable.data.TurntableChance
import com.app.feature.turntable.util.TurntablePrefs
import com.app.feature.turntable.util.TurntableConfig as TurntableSection
import com.app.feature.turntable.util.TurntableUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 转盘抽奖 ViewModel
 */
class TurntableViewModel : ViewModel() {

    companion object {
        const val TAG = "TurntableViewModel"
    }

    /**
     * Each field is built with the liveData builder and cast to MutableLiveData so that later code
     * can set or post values into it.
     */
    var rotateCountLiveData = liveData {
        emit(getTodayRotateCount())
    } as MutableLiveData<Int>
    var totalCountLiveData = liveData {
        emit(getMaxRotateCount())
    } as MutableLiveData<Int>
    var creditsLiveData = liveData {
        emit(TurntableUtils.getState().getCurrentCredits())
    } as MutableLiveData<Int>
    var inviteCountLiveData = liveData {
        // Invites not yet paid are paid once: the rewarded count is raised to match before credits
        // are added. For example, 5 invites with 3 already rewarded adds 2000 credits.
        val state = TurntableUtils.getState()
        val targetCount = state.getInviteCount()
        val currentCount = state.getRewardedInviteCount()
        if (targetCount > currentCount) {
            state.setRewardedInviteCount(targetCount)
            withContext(Dispatchers.Main) {
                //每新增一次邀请奖励 1000 积分
                addCredits((targetCount - currentCount) * 1000)
            }
        }

        emit(targetCount)
        InviteCountLiveData(this@TurntableViewModel).run { invokeSuspend() } // the server's invite_list (and its server_time)
    } as MutableLiveData<Int>

    //服务器时间，用于校验
    var serverTime = 0L

    /**
     * Prize values for the eight slots, indexed by hit position. Each slot covers 45 degrees of
     * the wheel.
     */
    private val rewardInfo = listOf<Int>(500, 10, 100, 30, 200, 50, 0, 20)

    //命中的奖品信息
    private val rewardConfig by lazy {
        // Preset slot indexes for the first spins, read by total spin count. The default covers
        // spins 0 to 8.
        TurntableSection("rotate_info").getStringList("rotate_rate",
            listOf("1", "7", "0", "4", "6", "0", "2", "5", "3"))
            .mapNotNull { it.toIntOrNull() }
    }

    //旋转时长
    val rotateDuration by lazy {
        TurntableSection("rotate_info").getLong("rotate_duration", 4000)
    }

    //积分
    fun addCredits(credits: Int) {
        // Credits are read back from state after the write, so observers see the stored value,
        // posted from any thread.
        val state = TurntableUtils.getState()
        state.setCurrentCredits(state.currentCredits + credits)
        creditsLiveData.postValue(TurntableUtils.getState().currentCredits)
    }

    //额外的增加转盘次数
    fun addExtraRotateCount(addCount: Int) {
        val lastExtraTime = TurntablePrefs.INSTANCE.getLong("extra_rotate_add_time", 0L)
        // An extra count from an earlier day is dropped and not added to. For example, 3 extras
        // yesterday plus 2 today gives 2, and a later 1 today gives 3.
        val extra = if (TurntableUtils.isSameDay(lastExtraTime, System.currentTimeMillis())) {
            addCount + TurntablePrefs.INSTANCE.getInt("extra_rotate_count", 0)
        } else {
            addCount
        }
        TurntablePrefs.INSTANCE.putInt("extra_rotate_count", extra)
        TurntablePrefs.INSTANCE.putLong("extra_rotate_add_time",
            System.currentTimeMillis())
        totalCountLiveData.postValue(getMaxRotateCount())
    }

    //最大转盘次数，每天最多可以转多少次
    fun getMaxRotateCount() =
        TurntableSection("rotate_info").getInt("rotate_max", 15) + getRotateCountExtra()

    //命中一个奖品时，获取需要旋转的角度，用于动画
    fun getRotationInfo(): Triple<Float, Int, Int> {
        // 如果命中，旋转到对应位置
        var targetHit = getConfigRotation()
        // Outside the preset spins, a random percentage is matched against wheelConfig. A roll of
        // 30 passes 14.50 and 25.50 but not 41.50, so it stops at slot 2, a prize of 100.
        if (targetHit < 0 || targetHit >= rewardInfo.size) {
            //获取命中奖励id
            val randomHit = Math.random() * 100 // 0-100%
            // 随机命中的奖励
            targetHit = 0
            // The loop stops at the last slot, or when the thresholds run out.
            while (targetHit < rewardInfo.size - 1 && targetHit + 1 < wheelConfig.size &&
                randomHit > wheelConfig[targetHit + 1]) {
                targetHit++
            }
        }

        //即负责旋转，又要负责圈数
        val targetRotate = 2 * 360 + rotateDuration / 1000 * 360 - targetHit * (360 / 8f)

        // With the default 4000 ms, 4000/1000 is 4 by Long division, so slot 2 gives 720+1440-90 =
        // 2070 degrees. The result also carries the slot angle 90 and the prize 100.
        return Triple(targetRotate, targetHit * (360 / 8), rewardInfo[targetHit])
    }

    //获取签到天数
    fun getSignDays(): Int {
        val lastSignTime = TurntableUtils.getState().getLastCheckInTimeValue()
        // The streak survives only if the last check-in was today or yesterday; otherwise it
        // counts from 0.
        val preDayTime = System.currentTimeMillis() - 24 * 60 * 60 * 1000
        return if (TurntableUtils.isSameDay(lastSignTime, System.currentTimeMillis()) || TurntableUtils.isSameDay(lastSignTime,
                preDayTime)) {
            TurntableUtils.getState().getCheckInDayCount()
        } else {
            0
        }
    }

    //今日是否签到
    fun getSignStatus() =
        TurntableUtils.isSameDay(TurntableUtils.getState().getLastCheckInTimeValue(), System.currentTimeMillis())

    private val wheelConfig by lazy {
        TurntableSection("rotate_info").getString("hit_wheel_config",
            "0.00,14.50,25.50,41.50,52.50,67.50,77.50,90.37,100.00")
            .split(",")
            .map { it.toFloatOrNull() ?: 0f }
    }

    //抽大奖的起始次数以及间隔次数
    private val luckyBagConfig by lazy {
        // The first and last numbers become the first bonus spin and the gap between bonus spins:
        // by default 219, 239, 259 and so on.
        TurntableSection("rotate_info").getString("big_hit_count_and_skip_duration", "219,20")
            .split(",")
            .map { it.toIntOrNull() ?: 0 }
            .let { it.first() to it.last() }
    }

    //获取配置中预设的命中位置
    private fun getConfigRotation(): Int {
        val totalRotate = TurntablePrefs.INSTANCE.getInt("total_rotate_count", 0)
        if (totalRotate < rewardConfig.size) {
            return rewardConfig[totalRotate]
        }
        return -1
    }

    //根据本次是第几次转盘，计算需要追加的旋转角度
    fun getTargetAddRotation(totalRotate: Int): Pair<Int, Int> {
        //上一次总的转盘次数
        val totalRotateCount = TurntablePrefs.INSTANCE.getInt("total_rotate_count", 0)
        //本次转盘次数
        val targetRotate = totalRotateCount + 1
        PLog.verbose(TAG, "totalRotate: $targetRotate, luckyBagConfig: $luckyBagConfig")
        // Spin numbers are one-based here, since the stored count is the number of spins before
        // this one.
        if ((targetRotate - luckyBagConfig.first) % luckyBagConfig.second == 0 && TurntableChance.chance
                .isHit()
        ) {
            //如果命中奖励
            return Pair(getActAddRotate(totalRotate + 90), 0)
        }
        // During preset spins, a full turn with -1 is returned.
        if (totalRotateCount < rewardConfig.size) {
            //仍在预设的命中配置内
            return Pair(360, -1)
        }
        // For example, totalRotate 270 gives 360 % 360 = 0; on a miss the offset becomes 405,
        // which maps to 45, paired with 30.
        if ((totalRotate + 90) % 360 == 0 && !TurntableChance.chance.isHit()) {
            //如果没有命中奖励
            return Pair(getActAddRotate(totalRotate + 135), 30)
        }
        if (TurntableChance.chance.isBigHit()) {
            //如果命中奖励
            return Pair(360, -1)
        }
        return Pair(getActAddRotate(totalRotate + 45), 20)
    }

    private fun getActAddRotate(addRotate: Int): Int {
        // Folds an angle into the range up to 180 by going backwards: 300 becomes -60, while 180
        // stays 180.
        return if (addRotate > 180) {
            addRotate - 360
        } else {
            addRotate
        }
    }

    //获取当天抽奖的次数
    fun getTodayRotateCount(): Int {
        // A spin count stored on an earlier day reads as 0.
        val lastRotateTime = TurntableUtils.getState().getLastRotateTimeValue()
        return if (TurntableUtils.isSameDay(lastRotateTime, System.currentTimeMillis())) {
            TurntableUtils.getState().getRotateCount()
        } else {
            0
        }
    }

    // 记录抽奖
    fun recordRotate() {
        val lotteryRecord = getTodayRotateCount() + 1
        TurntableUtils.getState().setRotateCount(lotteryRecord)
        TurntableUtils.getState().setLastRotateTime(System.currentTimeMillis())
        // Uses value, not postValue, so this call must run on the main thread. The total count is
        // raised last, after the spin methods have read it for this spin.
        rotateCountLiveData.value = TurntableUtils.getState()
            .getRotateCount(); // 更新 LiveData（实现 UI 实时刷新）
        TurntablePrefs.INSTANCE.putInt("total_rotate_count",
            TurntablePrefs.INSTANCE.getInt("total_rotate_count", 0) + 1)
    }

    //签到
    fun signIn() {
        val signDays = getSignDays()
        // Adds one to the current streak, or starts a new one at 1 after a break. getSignStatus
        // tells whether a check-in already happened today.
        TurntableUtils.getState().setCheckInDayCount(signDays + 1)
        TurntableUtils.getState().setLastCheckInTime(System.currentTimeMillis())
    }

    //获取额外的转盘次数
    private fun getRotateCountExtra(): Int {
        val lastRotateTime =
            TurntablePrefs.INSTANCE.getLong("extra_rotate_add_time", 0L)
        // Extra spins count only on the day they were granted.
        return if (TurntableUtils.isSameDay(lastRotateTime, System.currentTimeMillis())) {
            TurntablePrefs.INSTANCE.getInt("extra_rotate_count", 0)
        } else {
            0
        }
    }

    //校验时间
    suspend fun verifyTime(): Long {
        return withContext(Dispatchers.IO) {
            // If the request gives no result, the last stored serverTime is returned.
            ApiService.getVerifyResult()?.serverTime ?: serverTime
        }
    }

}
