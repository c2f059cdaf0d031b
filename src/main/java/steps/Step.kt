package steps

/**
 * The outcome a StepEvent carries. The screens react by the step's class; they check the kinds
 * (StepBase, ErrorStep, ResultStep, CouponStep, ...) one after another, so a step may be of
 * several.
 */
interface Step
