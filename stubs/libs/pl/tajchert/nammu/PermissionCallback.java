// Stand-in for Nammu (pl.tajchert.nammu), not the real library: the registry serves no build of
// it. Written from the app's callers; only what they use.
package pl.tajchert.nammu;

/** The answer to one Nammu.askForPermission. */
public interface PermissionCallback {
    void permissionGranted();

    void permissionRefused();
}
