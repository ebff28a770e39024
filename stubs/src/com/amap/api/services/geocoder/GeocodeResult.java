// Stand-in for the AMap (高德) SDK class GeocodeResult (the project geocodes in reverse only).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
