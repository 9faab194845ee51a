/*
 * Stand-in for the LocatioNet server (test double; the real server cannot be had).
 * One LLP request as the amAze client posts it:
 * "$$RQMR#...#$$RQAP#1#2#$$RQxx#...": the login block, the status block and one message.
 */
package lnserver;

final class LlpRequest {

    /** RQMR fields, split on '#', index 0 = "RQMR" */
    final String[] login;
    /** message fields, split on '#', index 0 = the tag ("RQRS", "RQGO", ...) */
    final String[] fields;
    /** the 4-character tag of the message */
    final String tag;
    /** value of the HTTP "Msisdn" header (may be null) */
    final String msisdnHeader;
    /** host:port the client reached the server on (HTTP "Host" header) */
    final String host;

    private LlpRequest(String[] login, String[] fields, String msisdnHeader, String host) {
        this.login = login;
        this.fields = fields;
        this.tag = fields.length > 0 ? fields[0] : "";
        this.msisdnHeader = msisdnHeader;
        this.host = host;
    }

    /**
     * Splits a request body. Throws IllegalArgumentException when it is not an LLP request.
     */
    static LlpRequest parse(String body, String msisdnHeader, String host) {
        if (!body.startsWith("$$RQMR#")) {
            throw new IllegalArgumentException("body does not start with $$RQMR#");
        }
        String[] blocks = body.substring(2).split("\\$\\$", -1);
        String[] login = blocks[0].split("#", -1);
        String message = null;
        for (int i = 1; i < blocks.length; i++) {
            if (blocks[i].startsWith("RQAP") || blocks[i].length() == 0) {
                continue;
            }
            // a message runs to the end of the body ('$$' inside a message is kept)
            StringBuilder sb = new StringBuilder(blocks[i]);
            for (int j = i + 1; j < blocks.length; j++) {
                sb.append("$$").append(blocks[j]);
            }
            message = sb.toString();
            break;
        }
        if (message == null || message.length() < 4) {
            throw new IllegalArgumentException("no message after the login block");
        }
        return new LlpRequest(login, message.split("#", -1), msisdnHeader, host);
    }

    /** RQMR field i, "" when absent */
    String loginField(int i) {
        return i < login.length ? login[i] : "";
    }

    /** message field i, "" when absent */
    String field(int i) {
        return i < fields.length ? fields[i] : "";
    }

    /** message field i as an int, def when absent or not a number */
    int intField(int i, int def) {
        try {
            return Integer.parseInt(field(i).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    String encoding() {
        return loginField(2);
    }

    String msisdn() {
        return loginField(4);
    }

    String user() {
        return loginField(5);
    }

    String password() {
        return loginField(6);
    }

    String authCode() {
        return loginField(11);
    }

}
