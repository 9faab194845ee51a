/*
 * Stand-in for the LocatioNet server (test double; the real server cannot be had).
 * RQII kind 9, the ads list (client request id 34): the keyword field carries
 * "AppId=...;Mode=Ads;...", field 3 the ads service id (page 62 line 1 field 6), field 10 the last index
 * asked for. The ads of that service come from <dataDir>/ads.txt (the ad service itself is not rebuilt).
 * RQII kind 8, the sponsorship (client request id 33, keyword "...;Mode=Sponsorship;..."): the service's "sponsor"
 * line of ads.txt, as one item of the same layout (the client reads the first: LlpManager.parseInfoItem).
 * Answer: "$$RSII#1#seq#0#1#0#0#total#n#0#0#" + n x "text#0#adId#0#POS8#0#m#(key#value#)xm 0#0#0#0#";
 * an ad without a place gets the position the client treats as "none" (722562/9889402 zone 30).
 * An unknown service: the error record "$$RSII#1#seq#0#0#ERR3".
 * The view/click statistics the client then reports come as RQRP batches (StatsHandler).
 * The media an ad names (video_url/audio_url) are not served: the client hands the URL to MMAPI
 * (Manager.createPlayer(url), JAD is-url-streaming-support defaults to true), which MicroEmulator answers with null.
 */
package lnserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

final class AdHandler {

    private final CityData data;
    private final File file;

    AdHandler(CityData data) {
        this.data = data;
        this.file = new File(data.dir, "ads.txt");
    }

    void answer(LlpRequest req, String seq, boolean sponsorship, Answer out) {
        String kind = sponsorship ? "sponsor" : "ad";
        String service = req.field(3).trim();
        int lastIndex = req.intField(10, 4);
        List<String[]> ads = new ArrayList<String[]>();
        try {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                String[] f = line.split("\\|", -1);
                if (f.length >= 5 && f[0].trim().equals(kind) && f[1].trim().equals(service)) {
                    ads.add(f);
                }
            }
        } catch (IOException e) {
            Phones.log("ads: cannot read " + file + ": " + e);
        }
        out.block("RSII").num(1).text(seq).num(0);
        if (ads.isEmpty()) {
            out.num(0).error("No " + kind + "s for service " + service + ".", UnavailableHandler.TYPE, UnavailableHandler.CODE);
            return;
        }
        int count = Math.min(ads.size(), Math.max(0, lastIndex) + 1);
        out.num(1).num(0).num(0).num(ads.size()).num(count).num(0).num(0);
        for (int i = 0; i < count; i++) {
            String[] f = ads.get(i);
            List<String[]> pairs = new ArrayList<String[]>();
            String text = "";
            for (int k = 5; k < f.length; k++) {
                int eq = f[k].indexOf('=');
                if (eq > 0) {
                    String key = f[k].substring(0, eq).trim();
                    String value = f[k].substring(eq + 1).trim().replace("${host}", req.host);
                    pairs.add(new String[] {key, value});
                    if (key.equals("AdText") || key.equals("SponsorName")) {
                        text = value;
                    }
                }
            }
            out.text(text).num(0).text(f[2].trim()).num(0);
            if (f[3].trim().equals("-")) {
                out.num(0).num(2).skip(2).num(722562).num(9889402).num(30).num(1);
            } else {
                data.position(out, Integer.parseInt(f[3].trim()), Integer.parseInt(f[4].trim()));
            }
            out.num(0).num(pairs.size());
            for (String[] p : pairs) {
                out.text(p[0]).text(p[1]);
            }
            out.num(0).num(0).num(0).num(0);
        }
        Phones.log(kind + "s: service " + service + ": " + count + " of " + ads.size());
    }
}
