package app.storage

import app.contract.ModelId
import utils.CommonUtils

/** The directory that holds this model's resources (see CommonUtils.getModelDirectory). */
fun ModelId.getModelDirectory(): String = CommonUtils.getModelDirectory(this)
