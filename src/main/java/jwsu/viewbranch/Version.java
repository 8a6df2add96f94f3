/*
 * Prints a JWSU version and build-date banner to standard output the first time any instance is
 * constructed; later constructions print nothing.
 */
package jwsu.viewbranch;

/**
 * Convenience Class to display version information.
 * 
 */
class Version {
    private final static String VERSION_FLAG = "3.1.1";

    private final static String BUILD_FLAG = "Jan. 3 2006";

    private final static String version = "JWSU Version " + VERSION_FLAG;

    private final static String buildDate = "Build Date: " + BUILD_FLAG;

    /**
     * Static, so it is shared by every instance. It is set before printing, so the banner appears
     * only once per loaded class.
     */
    private static boolean calledMoreThanOnce = false;

    public Version() {
        if (!calledMoreThanOnce) {
            calledMoreThanOnce = true;
            System.out.println("\n===================== JWSU ====================");
            System.out.println("\t\t" + version);
            System.out.println("\t\t" + buildDate);
            System.out.println("===============================================");
        }
    }
}
