/*
 * Formats the built-in lowercase fallback city names from ConnectionRepository.cityNames as one
 * message.
 */
package sdkcore.internal.repository

object FastestCityMessage : () -> String{
    override fun invoke(): String {
        return "the test fastest city is=${ConnectionRepository.cityNames}"
    }

}
