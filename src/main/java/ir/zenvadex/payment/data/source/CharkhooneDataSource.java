package ir.zenvadex.payment.data.source;

/**
 * Source of the operator store's sign-in: the user name and token it saved.
 */
public interface CharkhooneDataSource {

    interface Local {
        String getUserName();

        String getUserToken();

        void clearLogin();
    }
}
