package deviceid

import cursor.CursorWrapperBase

/**
 * Open so that it can be subclassed. All cursor behaviour is inherited from CursorWrapperBase.
 */
open class DiscCursorWrapper(cursor: DiscCursor) : CursorWrapperBase(cursor)
