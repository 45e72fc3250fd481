/*
 * Holds two uid strings, which are set-only, and renders them in toString.
 */
package app.list.request;

public class TorroLiaPlayGetParam extends ListRequest {
    private String loginUid;
    private String appUid;

    public void setAppUid(String appUid) {
        this.appUid = appUid;
    }

    public void setLoginUid(String loginUid) {
        this.loginUid = loginUid;
    }
    @Override
    public String toString() {
        // Prints both values inside quotes; a null uid appears as null between the quotes.
        return "TorroLiaPlayGetParam{" +
                "loginUid='" + loginUid + '\'' +
                ", appUid='" + appUid + '\'' +
                '}';
    }
}
