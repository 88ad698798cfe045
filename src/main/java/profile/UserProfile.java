package profile;

/**
 * The author of a post. Only the type is used so far.
 */
public class UserProfile {
}
