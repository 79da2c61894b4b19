/*
 * A single-method callback through which an implementer receives a session token string.
 */
package app.session;

/**
 * Takes the session token handed on to it (TokenHolder keeps it for the whole process).
 */
public interface TokenListener {

    void setToken(String token);
}
