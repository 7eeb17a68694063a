/*
 * Declares no members beyond those it inherits from Request.
 */
package unnamed;

public interface SettingsListener extends Request
{
}
