/*
 * Stand-in for the Facebook, Twitter and Google sign-in services (their SDKs and servers can't be
 * had): the phone's signed-in user of each platform gets a token for this app, as the services'
 * sign-in screens hand one back once the user agrees. The user is one per platform on this phone,
 * named by a fixed id; each sign-in gives a new token.
 */
package standin;

import java.util.UUID;

public class SignInService {

    /** What a sign-in gives the app: the access token and the user's id and name on the platform. */
    public static class Result {
        public final String accessToken;
        public final String id;
        public final String name;

        Result(String accessToken, String id, String name) {
            this.accessToken = accessToken;
            this.id = id;
            this.name = name;
        }
    }

    /** platform: "facebook", "twitter" or "google". */
    public static Result signIn(String platform) {
        String token = platform + "-" + UUID.randomUUID().toString().replace("-", "");
        return new Result(token, platform + "-user-1", "Phone User");
    }
}
