/*
 * Tracks DNS packet outcomes for one server, giving lifetime error and drop rates from atomic
 * counters and windowed rates from a bounded deque of recent records. Each packet call bumps its
 * counter at once; when the window is enabled and an id is given, a coroutine waits three seconds
 * and then, under the lock, appends a pending record or marks an existing one. Marks find their
 * record only if the matching sent coroutine already ran; otherwise the mark is lost.
 */
package proxy.core.dns.client

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.atomic.AtomicInteger

/**
 * The default maxLruSize of 1 turns the window off: no records are kept and both windowed rate
 * getters throw.
 */
class Qos(
    val host: String,
    val port: Int,
    val maxLruSize: Int = 1
) {

    private val failCount = AtomicInteger(0)
    private val successCount = AtomicInteger(0)
    private val sentCount = AtomicInteger(0)
    private val recent =
        LinkedBlockingDeque<Record>(maxLruSize)

    /**
     * Guards the evict-then-append pair and the status reads and writes, which together span
     * several deque operations.
     */
    private val lock = Any()

    // status: 0 = pending, 1 = failed, 2 = ok
    inner class Record(val id: Long, var status: Int)

    /**
     * Counts pending and failed records as dropped. Example: 10 records with 7 marked ok gives
     * 0.3.
     */
    fun getLruDropRate(): Float {
        if (maxLruSize == 1) {
            throw IllegalStateException("getLruDropRate is not supported when maxLruSize == 1")
        }
        // Reports 0 until the window is half full; with maxLruSize 100, 50 records are needed.
        if (recent.size < maxLruSize / 2) {
            return 0f
        }
        return synchronized(
            lock
        ) {
            val recentSize = recent.size.toFloat()
            val recentFailCount =
                recent.filter { it.status == 2 }.size
            return (recentSize - recentFailCount) / recentSize
        }
    }

    fun getLruErrorRate(): Float {
        if (maxLruSize == 1) {
            throw IllegalStateException("getLruErrorRate is not supported when maxLruSize == 1")
        }
        if (recent.size < maxLruSize / 2) {
            return 0f
        }
        return synchronized(
            lock
        ) {
            val recentFailCount =
                recent.filter { it.status == 1 }.size
            val recentSuccessCount =
                recent.filter { it.status == 2 }.size
            // Pending records are excluded. Example: 2 failed, 6 ok and 2 pending give 2 / 8 =
            // 0.25; coercing to 1 gives 0 for an empty window.
            return recentFailCount / (recentFailCount + recentSuccessCount).coerceAtLeast(
                1
            ).toFloat()
        }
    }

    fun getDropRate(): Float {
        val sentCount = sentCount.get()
        val successCount = successCount.get()
        // Example: 10 sent and 7 ok give 0.3; nothing sent gives 0 instead of dividing by zero.
        return (sentCount - successCount) / sentCount.coerceAtLeast(1).toFloat()
    }

    /** Failed answers among the answered packets. */
    fun getErrorRate(): Float = failCount.get() / (failCount.get() + successCount.get()).coerceAtLeast(1).toFloat()

    fun describe(): String {
        val sentCount = sentCount.get()
        val successCount = successCount.get()

        // Received counts both ok and failed answers.
        val totalCount = successCount + failCount.get()
        val fail = "fail: " + failCount.get()
        val errorRate =
            "error_rate: " + (failCount.get() / (failCount.get() + successCount).coerceAtLeast(
                1
            ).toFloat())
        val dropRate = "drop_rate: " + (sentCount - successCount) / sentCount.coerceAtLeast(1)
            .toFloat()

        return "$host:$port -> total_sent: $sentCount, received: $totalCount $fail $errorRate $dropRate"
    }

    fun packetFail(dnsId: Long = -1) {
        failCount.incrementAndGet()
        if (maxLruSize != 1 && dnsId != -1L) {
            GlobalScope.launch {
                // Running after the same delay as packetSent lets the record for this id usually
                // exist before it is marked.
                delay(3000)
                synchronized(
                    lock
                ) {
                    val firstOrNull =
                        recent.find { it.id == dnsId }
                            ?: return@launch

                    firstOrNull.status = 1
                }
            }
        }
    }

    fun packetOk(dnsId: Long = -1) {
        successCount.incrementAndGet()
        if (maxLruSize != 1 && dnsId != -1L) {
            GlobalScope.launch {
                delay(3000)
                synchronized(
                    lock
                ) {
                    val firstOrNull =
                        recent.find { it.id == dnsId } ?: return@launch

                    firstOrNull.status = 2
                }
            }
        }
    }

    fun packetSent(dnsId: Long = -1) {
        sentCount.incrementAndGet()
        if (maxLruSize != 1 && dnsId != -1L) {
            GlobalScope.launch {
                delay(3000)
                synchronized(
                    lock
                ) {
                    // Evicts the oldest record first, because offer on a full capacity-bounded
                    // deque returns false and would drop the new one.
                    if (recent.size >= maxLruSize) {
                        recent.pollFirst()
                    }
                    recent.offer(
                        Record(
                            dnsId,
                            0
                        )
                    )
                }
            }
        }
    }
}
