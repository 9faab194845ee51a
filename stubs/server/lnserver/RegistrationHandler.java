/*
 * Stand-in for the LocatioNet server (test double; the real server cannot be had).
 * RQPV, registration to the operator's plan, answered as the operator's
 * billing service does: field 7 is the action (1 accept terms / register, 2 register TBT, 3 cancel),
 * field 27 the plan ("Monthly TBT"). Registration is accepted ("$$RSPV#1#seq#1#") only for a phone
 * that Phones holds subscribed to the plan; otherwise it is refused with an error record
 * ("$$RSPV#1#seq#0#ERR3"). Cancelling ends the subscription.
 */
package lnserver;

final class RegistrationHandler implements Handler {

    /** error types/codes of the refusals (shown only as text by the client) */
    static final int TYPE_PROVISION = 118;
    static final int CODE_NOT_SUBSCRIBED = 1;
    static final int CODE_UNKNOWN_PLAN = 2;
    static final int CODE_UNKNOWN_ACTION = 3;

    private final String plan;

    RegistrationHandler(String plan) {
        this.plan = plan;
    }

    public void answer(LlpRequest req, Phones.Phone phone, Answer out) {
        String seq = req.field(2);
        int action = req.intField(7, -1);
        String asked = req.field(27);
        out.block("RSPV").num(1).text(seq);
        if (!plan.equals(asked)) {
            out.num(0).error("The plan \"" + asked + "\" is not offered; the plan is \"" + plan + "\".",
                    TYPE_PROVISION, CODE_UNKNOWN_PLAN);
            return;
        }
        boolean subscribed = Phones.isSubscribed(phone.msisdn);
        switch (action) {
            case 1:
            case 2:
                if (subscribed) {
                    Phones.log("RQPV " + action + ": " + phone.msisdn + " registered to " + plan);
                    out.num(1);
                } else {
                    Phones.log("RQPV " + action + ": " + phone.msisdn + " refused, not subscribed to " + plan);
                    out.num(0).error("Your phone (" + phone.msisdn + ") is not subscribed to the " + plan
                            + " plan. Please subscribe to it with your operator and try again.",
                            TYPE_PROVISION, CODE_NOT_SUBSCRIBED);
                }
                break;
            case 3:
                if (subscribed) {
                    Phones.unsubscribe(phone.msisdn);
                    Phones.log("RQPV 3: " + phone.msisdn + " cancelled " + plan);
                    out.num(1);
                } else {
                    out.num(0).error("Your phone (" + phone.msisdn + ") has no " + plan + " subscription to cancel.",
                            TYPE_PROVISION, CODE_NOT_SUBSCRIBED);
                }
                break;
            default:
                out.num(0).error("Unknown registration action " + req.field(7) + ".", TYPE_PROVISION, CODE_UNKNOWN_ACTION);
                break;
        }
    }
}
