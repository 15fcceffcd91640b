/*
 * Empty abstract class whose fully qualified name AppConfig.trimStackTrace uses as its trimming
 * anchor.
 */
package bridanix.fast.secure.config;

public abstract class StackTraceAnchor {
}
