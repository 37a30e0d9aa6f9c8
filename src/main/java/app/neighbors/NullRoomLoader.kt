/*
 * Declares a RoomLoader that receives a notification repository but keeps no field for it.
 */
package app.neighbors

import app.remote.NotificationRepository

class NullRoomLoader(
  repo: NotificationRepository,
) : RoomLoader
