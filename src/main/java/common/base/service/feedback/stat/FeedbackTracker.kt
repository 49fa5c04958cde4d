package common.base.service.feedback.stat

import ikil.ikiq.ikih.ikii.ikih.AdBuilders

/** FAQ page events: track(event, key1, value1, key2, value2, ...). */
object FeedbackTracker {
    fun track(vararg args: String?) {
        val builder = AdBuilders.event(args[0] ?: return)
        var i = 1
        while (i + 1 < args.size) {
            builder.add(args[i] ?: "", args[i + 1] ?: "")
            i += 2
        }
        builder.commit()
    }
}
