/*
 * Stand-in for the LocatioNet server (test double; the real server cannot be had).
 * A handler answers one LLP request type (RQRS, RQPV, RQRP, ...): it writes the main block of the
 * answer; the login block in front of it is written by LlpServer.
 */
package lnserver;

interface Handler {

    /**
     * @param req the request
     * @param phone the phone the request came from (already signed in)
     * @param out the answer, positioned after the login/notice blocks
     */
    void answer(LlpRequest req, Phones.Phone phone, Answer out);
}
