import com.drabenix.util.Home;
import com.drabenix.util.SystemConstants;

/**
 * Starts the library on the sample home (examples/home), prints a few of its settings and
 * two request ids, and shuts it down.
 */
public class StartupExample {
    public static void main(String[] args) throws Exception {
        // Set before Home.startup() so that startup finds the sample home; the path is relative,
        // so run from the project directory.
        System.setProperty(SystemConstants.TIGERLOGIC_HOME_PROPERTY, "examples/home");
        Home.startup();
        System.out.println("log directory:    " + Home.getLogDirectory());
        System.out.println("default encoding: " + Home.getDefaultEncoding());
        // Printed twice to show two request ids handed out one after the other.
        System.out.println("request:          " + Home.getRequest());
        System.out.println("request:          " + Home.getRequest());
        System.out.println("cacheDirectory:   " + Home.getProperty(Home.CACHE_DIRECTORY));
        Home.shutdown();
    }
}
