package stubs.server;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the stand-in for the app's servers (see StandInServer): one module of the app's server
 * API. A module registers the paths it answers; a path pattern may hold {name} for one path segment,
 * read back in order with Call.segment(i).
 */
public interface Module {

    void register(Routes routes);

    interface Handler {
        Reply handle(Call call) throws Exception;
    }

    /** The path table of the server: method + path pattern → handler. */
    final class Routes {
        private record Route(String method, Pattern path, Handler handler) {
        }

        private final List<Route> list = new ArrayList<>();

        public void get(String path, Handler handler) {
            add("GET", path, handler);
        }

        public void post(String path, Handler handler) {
            add("POST", path, handler);
        }

        public void add(String method, String path, Handler handler) {
            String regex = Pattern.quote(path).replaceAll("\\{[a-zA-Z_]+\\}", "\\\\E([^/]+)\\\\Q");
            list.add(new Route(method, Pattern.compile(regex), handler));
        }

        Reply answer(Call call) throws Exception {
            boolean pathKnown = false;
            for (Route route : list) {
                Matcher m = route.path.matcher(call.rawPath);
                if (m.matches()) {
                    pathKnown = true;
                    if (route.method.equals(call.method)) {
                        call.matched(m);
                        return route.handler.handle(call);
                    }
                }
            }
            return pathKnown ? Reply.error(405, "method not allowed: " + call.method + " " + call.path)
                    : Reply.error(404, "not found: " + call.path);
        }
    }
}
