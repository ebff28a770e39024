// Stand-in for the AMap (高德) SDK class RideRouteResult (the project plans drive routes only).
package com.amap.api.services.route;

public class RideRouteResult {
}
