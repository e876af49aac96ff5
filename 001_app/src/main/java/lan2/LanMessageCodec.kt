package lan2

import com.google.gson.Gson

/** Decodes the UTF-8 JSON body of a LAN message (ApInfo, SocketQos) into the given class. */
fun <T> ByteArray.fromBytes(clazz: Class<T>): T = Gson().fromJson(String(this, Charsets.UTF_8), clazz)
