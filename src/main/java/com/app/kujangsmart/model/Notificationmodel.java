/*
 * Serializable notification record of public fields; all are null on construction except read.
 */
package com.app.kujangsmart.model;

import java.io.Serializable;

public class Notificationmodel implements Serializable {

  public Long id;
  public String title;
  public String content;
  public String no_pemesanannotif;
  public String status;
  public String image;
  /**
   * Starts false, so unboxing it is safe until it is reassigned.
   */
  public Boolean read = false;
  public Long created_at;

  public String type;
  public Long obj_id;

  public String itemview;
}
