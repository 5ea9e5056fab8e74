package com.quavafen.callmodule.data.model

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

/**
 * The user's custom call screen: answer way and the images of the centre, accept and reject buttons.
 */
@Entity
class CustomCallEntity(
    @Id
    var id: Long = 0,
    var wayId: Int = 0,
    var acceptWay: Int = 0,
    var type: Int = 0,
    var centerPath: String? = null,
    var acceptPath: String? = null,
    var centerRes: Int = 0,
    var acceptRes: Int = 0,
    var rejectRes: Int = 0,
    var rejectPath: String? = null,
    var rejectWay: Int = 0,
)
