/*
 * Builds a log message on demand from the leftCandidates list, between parentheses.
 */
package sdkcore.internal.repository

class LeftCandidateListLog(candidates: List<Int>, private val leftCandidates: List<Int>, leftCandidates2: ArrayList<Int>?) : () -> String {
    override fun invoke(): String {
        // Comma separated, and a limit of -1 means the list is never truncated.
        return "leftCandidateList" + "- auto select the matched(" + this.leftCandidates.joinToString(",", "", "", -1, "...") { IntToString.instance(it) as String } + ") server add to the test list"
    }
}
