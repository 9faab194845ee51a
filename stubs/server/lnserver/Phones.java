/*
 * Stand-in for the LocatioNet server (test double; the real server cannot be had).
 * The operator's sign-in and billing service as the server sees it: the phones it knows
 * (msisdn, user name, password), their sessions (the auth code the client echoes in RQMR) and
 * the "Monthly TBT" subscriptions. A phone is subscribed only through subscribe(), an in-process
 * call that a test makes; nothing in the data, the command line or the request can subscribe it.
 */
package lnserver;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class Phones {

    /** One phone (one msisdn) and its sign-in data. */
    static final class Phone {
        final String msisdn;
        String user;
        String password;

        Phone(String msisdn) {
            this.msisdn = msisdn;
        }
    }

    /** One client run: the auth code the server gave it and the last provisioning status it was told. */
    static final class Session {
        final String authCode;
        final Phone phone;
        /** provisioning code last sent in RSSE, null = none sent yet */
        Integer notified;

        Session(String authCode, Phone phone) {
            this.authCode = authCode;
            this.phone = phone;
        }
    }

    /** The billing service's subscriptions (msisdns), shared by every server in this JVM. */
    private static final Set<String> SUBSCRIBED = new HashSet<String>();

    private final Map<String, Phone> phones = new HashMap<String, Phone>();
    private final Map<String, Session> sessions = new HashMap<String, Session>();
    private final String msisdnPrefix;
    private int nextPhone = 1;
    private int nextSession = 1;

    Phones(String msisdnPrefix) {
        this.msisdnPrefix = msisdnPrefix;
    }

    static synchronized void subscribe(String msisdn) {
        SUBSCRIBED.add(msisdn);
    }

    static synchronized void unsubscribe(String msisdn) {
        SUBSCRIBED.remove(msisdn);
    }

    static synchronized boolean isSubscribed(String msisdn) {
        return SUBSCRIBED.contains(msisdn);
    }

    /** true when s names a phone (the client sends "-1", "" or "null" when it has no msisdn) */
    static boolean isMsisdn(String s) {
        if (s == null || s.length() < 3) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c < '0' || c > '9') && !(i == 0 && c == '+')) {
                return false;
            }
        }
        return true;
    }

    /**
     * Finds the session of a request: the one whose auth code the client sent, else a new one
     * for the phone named by the msisdn (body field, else the HTTP header), else for the phone
     * that holds the user name the client signs in with, else for a new phone
     * with an msisdn assigned here.
     */
    synchronized Session session(String authCode, String msisdn, String msisdnHeader, String user, String password) {
        Session s = sessions.get(authCode);
        if (s != null && (!isMsisdn(msisdn) || msisdn.equals(s.phone.msisdn))) {
            return s;
        }
        String number = isMsisdn(msisdn) ? msisdn : isMsisdn(msisdnHeader) ? msisdnHeader : null;
        if (number == null && user != null) {
            // a restarted client keeps no msisdn (it stores -1 in its place) but signs in with the user name it got:
            // a phone known here, else a subscriber whose issued account (userFor/passwordFor) this is
            for (Phone known : phones.values()) {
                if (user.equals(known.user)) {
                    number = known.msisdn;
                }
            }
            synchronized (Phones.class) {
                for (String subscriber : SUBSCRIBED) {
                    if (number == null && user.equals(userFor(subscriber)) && passwordFor(subscriber).equals(password)) {
                        number = subscriber;
                    }
                }
            }
        }
        Phone p = number == null ? null : phones.get(number);
        if (p == null) {
            if (number == null) {
                do {
                    number = msisdnPrefix + String.format("%04d", nextPhone++);
                } while (phones.containsKey(number));
                log("assigned msisdn " + number);
            }
            p = new Phone(number);
            phones.put(number, p);
        }
        s = new Session("LN" + (100000 + nextSession++), p);
        sessions.put(s.authCode, s);
        return s;
    }

    /** The user name the service issues to a phone that signs in without one. */
    static String userFor(String msisdn) {
        return "amaze" + msisdn.substring(Math.max(0, msisdn.length() - 4));
    }

    /** The password issued with it. */
    static String passwordFor(String msisdn) {
        return String.format("%04d", Math.abs(msisdn.hashCode() % 10000));
    }

    synchronized Set<String> msisdns() {
        return new HashSet<String>(phones.keySet());
    }

    static void log(String s) {
        System.out.println("[lnserver] " + s);
    }
}
