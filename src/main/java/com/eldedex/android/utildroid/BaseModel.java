package com.eldedex.android.utildroid;

/**
 * The base of the models that BaseService builds from JSON through their static updateOrCreate.
 */
public abstract class BaseModel {
}
