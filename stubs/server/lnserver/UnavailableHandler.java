/*
 * Stand-in for the LocatioNet server (test double; the real server cannot be had).
 * Answers a request type that this stand-in does not serve with an error record in the common
 * header form "$$RSxx#1#seq#0#0#ERR3".
 */
package lnserver;

final class UnavailableHandler implements Handler {

    static final int TYPE = 117;
    static final int CODE = 2;

    public void answer(LlpRequest req, Phones.Phone phone, Answer out) {
        String tag = req.tag;
        String what = "The stand-in server does not serve " + tag + " requests.";
        String token = "RS" + (tag.length() >= 4 ? tag.substring(2, 4) : "XX");
        out.block(token).num(1).text(req.field(2)).num(0).num(0).error(what, TYPE, CODE);
    }
}
