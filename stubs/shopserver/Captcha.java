/*
 * Stand-in for the shop's server (part of the server stand-in): an SMS captcha as the shop keeps it
 * for one purpose ("regist", "reset", "phone") and one phone number. The stand-in sends no SMS: it
 * prints the code to System.out and keeps it here (Shop.captchas) for whoever reads the state.
 */
package shopserver;

public final class Captcha {
    /** How long a code stays valid after it is sent. */
    public static final long VALID_MS = 10L * 60000L;
    /** How soon the same number may ask again, and how often a day. */
    public static final long WAIT_MS = 60000L;
    public static final int DAILY = 5;

    public final String purpose;
    public final String celphone;
    public String code;
    public long sentAt;
    /** The day (Shop.time's date) of the sends counted in sends. */
    public String day = "";
    public int sends;
    /** Checked by the verify step; the password step then needs the same code again. */
    public boolean checked;

    public Captcha(String purpose, String celphone) {
        this.purpose = purpose;
        this.celphone = celphone;
    }
}
