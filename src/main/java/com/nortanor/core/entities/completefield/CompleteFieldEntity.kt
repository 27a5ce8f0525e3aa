/*
 * Carries a field name, default label and value.
 */
package com.nortanor.core.entities.completefield

import com.google.gson.annotations.SerializedName

class CompleteFieldEntity(
    @SerializedName("name")
    val name: String?,
    @SerializedName("label_default")
    val defaultLabel: String?,
    @SerializedName("value")
    val value: String?
)
