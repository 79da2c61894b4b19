/*
 * Asks for storage permission through a PermissionManager with an explanatory message, and closes
 * itself when either callback runs or a result for request code 14 arrives. Permission results are
 * forwarded to the manager, which must already exist from onCreate.
 */
package com.zs0760.ime.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zs0760.ime.R;

import app.ime.support.PermissionManager;

public final class PermissionRequestActivity
extends AppCompatActivity
{
  private PermissionManager storagePermissionHelper;
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 14) {
      finish();
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    this.storagePermissionHelper = new PermissionManager(this);

    String content = getString(R.string.str_download_image_explain);

    PermissionManager permissionManager = this.storagePermissionHelper; 

    // Both callbacks are function references to finish(), so either outcome ends the activity.
    permissionManager.requestStoragePermission(content, 

      new FinishOnCancel(this), 

      new FinishOnDeny(this));
  }
  
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    PermissionManager permissionManager = this.storagePermissionHelper; 

    permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }
}
