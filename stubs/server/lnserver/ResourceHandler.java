/*
 * Stand-in for the LocatioNet server (test double; the real server cannot be had).
 * RQRS, resource pages: "RQRS#n#id1#key1#id2#key2#..." is answered
 * "$$RSRS#n#" + n records "id#1#text#" (found) or "id#0#ERR3" (117,1: no such resource), each
 * followed by one field that the client skips.
 */
package lnserver;

final class ResourceHandler implements Handler {

    private final Pages pages;

    ResourceHandler(Pages pages) {
        this.pages = pages;
    }

    public void answer(LlpRequest req, Phones.Phone phone, Answer out) {
        int n = req.intField(1, 0);
        out.block("RSRS").num(n);
        StringBuilder asked = new StringBuilder();
        for (int i = 0; i < n; i++) {
            String idText = req.field(2 + 2 * i);
            String key = req.field(3 + 2 * i);
            int id;
            try {
                id = Integer.parseInt(idText.trim());
            } catch (NumberFormatException e) {
                id = -1;
            }
            String text = id < 0 ? null : pages.find(id, key, req.encoding());
            out.num(id);
            asked.append(' ').append(id).append(text == null ? "(none)" : "");
            if (text == null) {
                out.num(0).error("No such resource", 117, 1);
            } else {
                out.num(1).text(text.replace("${host}", req.host));
            }
            out.num(0);
        }
        Phones.log("RQRS from " + phone.msisdn + ":" + asked);
    }
}
