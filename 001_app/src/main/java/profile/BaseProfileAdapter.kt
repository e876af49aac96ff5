/*
 * Subclasses AccessoryInfo, passing name, type and version through unchanged and adding nothing.
 */
package profile

import app.accessory.AccessoryInfo

class BaseProfileAdapter(name: String, type: Int, version: Int) : AccessoryInfo(name, type, version) {

}
