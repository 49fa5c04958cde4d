/*
 * Builds a log message on demand, listing the stored candidates between parentheses.
 */
package sdkcore.internal.repository

class CandidateListLog(private val candidates: List<Int>, candidates2: ArrayList<Int>?) : () -> String {
    override fun invoke(): String {
        // A limit of -1 disables truncation, so every candidate is joined and no "..." appears.
        return "candidateList" + "- auto select the matched(" + this.candidates.joinToString(",", "", "", -1, "...") { IntToString.instance(it) as String } + ") server add to the test list"
    }
}
