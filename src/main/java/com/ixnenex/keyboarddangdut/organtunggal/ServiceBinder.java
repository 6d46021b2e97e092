/*
 * Local binder that holds the service passed to its constructor; getService returns that same
 * object, so the caller's cast must match the service that created the binder.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.app.Service;
import android.os.Binder;

/**
 * Binder handed to clients in the same process by AudioService and AudioCacheService; callers cast
 * getService() to the service class they bound.
 */
public class ServiceBinder extends Binder {
  private final Service service;

  public ServiceBinder(Service service) {
    this.service = service;
  }

  public Service getService() {
    return service;
  }
}
