package logging;

/**
 * The receivers' log calls: the SDK's Logger under another package.
 */
public class Logger extends app.cards.Logger {
}
