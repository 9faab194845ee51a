/*
 * Stand-in for the LocatioNet server (test double; the real server cannot be had).
 * RQRP, usage statistics sent on exit:
 * "RQRP#n#1#batch1#2#batch2#...#", each batch "section#params#count#" + count key/value pairs.
 * Each well-formed batch is accepted ("index#1#x#x#", the client then deletes it); a malformed one is
 * refused ("index#0#ERR3#x#x#", the client keeps it). The batches are logged.
 */
package lnserver;

final class StatsHandler implements Handler {

    public void answer(LlpRequest req, Phones.Phone phone, Answer out) {
        int n = req.intField(1, 0);
        out.block("RSRP").num(n);
        int pos = 2;
        for (int index = 1; index <= n; index++) {
            int start = pos;
            boolean ok = req.intField(pos, -1) == index;
            int pairs = ok ? req.intField(pos + 3, -1) : -1;
            ok = ok && pairs >= 0 && pos + 4 + 2 * pairs <= req.fields.length;
            if (ok) {
                pos += 4 + 2 * pairs;
                StringBuilder sb = new StringBuilder();
                for (int i = start + 1; i < pos; i++) {
                    sb.append(req.field(i)).append(i + 1 < pos ? "#" : "");
                }
                Phones.log("RQRP from " + phone.msisdn + ": batch " + index + ": " + sb);
                out.num(index).num(1).num(0).num(0);
            } else {
                // resynchronise on the next batch number
                pos = start + 1;
                while (pos < req.fields.length && !req.field(pos).equals(String.valueOf(index + 1))) {
                    pos++;
                }
                Phones.log("RQRP from " + phone.msisdn + ": batch " + index + " malformed");
                out.num(index).num(0).error("Malformed statistics batch " + index, 117, 3).num(0).num(0);
            }
        }
    }
}
