/*
 * Stand-in for the LocatioNet server (test double; the real server cannot be had).
 * Answers a request type that this stand-in does not serve (yet) with an error record in the
 * layout the client reads for that type: RQMA one "seq#0#ERR3" per tile, RQRO "route not found",
 * any other type the common header form "$$RSxx#1#seq#0#0#ERR3".
 */
package lnserver;

final class UnavailableHandler implements Handler {

    static final int TYPE = 117;
    static final int CODE = 2;

    public void answer(LlpRequest req, Phones.Phone phone, Answer out) {
        String tag = req.tag;
        String what = "The stand-in server does not serve " + tag + " requests.";
        String token = "RS" + (tag.length() >= 4 ? tag.substring(2, 4) : "XX");
        if (tag.equals("RQMA")) {
            // RQMA#k# then k records of 27 fields; the first record starts at field 2
            int k = req.intField(1, 0);
            out.block(token).num(k);
            for (int i = 0; i < k; i++) {
                out.text(req.field(2 + 27 * i)).num(0).error(what, TYPE, CODE);
            }
        } else if (tag.equals("RQRO")) {
            // one route: first, last, ok 0, ERR3
            out.block(token).num(1).num(0).num(0).num(0).error(what, TYPE, CODE);
        } else {
            out.block(token).num(1).text(req.field(2)).num(0).num(0).error(what, TYPE, CODE);
        }
    }
}
