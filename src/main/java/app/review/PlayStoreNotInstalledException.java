/*
 * Task exception carrying a fixed message about the Play Store app being absent or unofficial.
 */
package app.review;

import playtasks.TaskException;

final class PlayStoreNotInstalledException extends TaskException {
  PlayStoreNotInstalledException() {
    super("Play Store app is either not installed or not the official version");
  }
}
