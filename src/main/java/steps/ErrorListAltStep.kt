package steps

import lime.taxi.taxiclient.webAPIv2.ParamResponseErrorInfo

/**
 * Creating the order came back with check errors (code "04": the cost changed).
 */
class ErrorListAltStep(val errors: List<ParamResponseErrorInfo>) : StepBase(), ErrorStep
