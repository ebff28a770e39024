/*
 * Taxi platform replacement: routes of one part of the app (filled by its writer).
 */
package platform;

public class PayRoutes {
    static void register() {
    }
}
