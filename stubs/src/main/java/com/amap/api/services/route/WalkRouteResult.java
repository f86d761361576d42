// Stands in for the AMap search SDK (not reachable from the registries): the result of a walking-route search.
// RouteDetailActivity only names it (the type of its "walk_result" extra), so the class alone is enough.
package com.amap.api.services.route;

public class WalkRouteResult {
}
