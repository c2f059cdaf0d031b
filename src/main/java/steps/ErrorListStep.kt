package steps

import lime.taxi.taxiclient.webAPIv2.ParamResponseErrorInfo

/**
 * Creating the order for the chosen car came back with check errors; getData() gives them (code
 * "04": the cost changed).
 */
class ErrorListStep(private val errors: List<ParamResponseErrorInfo>) : StepBase(), ErrorStep {
    fun getData(): List<ParamResponseErrorInfo> = errors
}
