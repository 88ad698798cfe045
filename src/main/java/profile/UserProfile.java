package profile;

import java.io.Serializable;

/**
 * The author of a post. Only the type is used so far; it is Serializable because the Serializable
 * Post holds one.
 */
public class UserProfile implements Serializable {
}
