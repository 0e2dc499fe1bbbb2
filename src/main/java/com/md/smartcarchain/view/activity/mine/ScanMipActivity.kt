/*
 * Barcode scan screen built on the barcodescanner CaptureActivity. initializeContent sets the
 * custom layout, wires the back and torch buttons, shows a notice when there is no network, and
 * returns the layout's DecoratedBarcodeView as the scanner view. Each non-empty result reaching
 * onResult is forwarded to ScanPayActivity under the "scanresult" extra, and this screen then
 * finishes.
 */
package com.md.smartcarchain.view.activity.mine

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.journeyapps.barcodescanner.CaptureActivity
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.md.smartcarchain.R
import com.md.smartcarchain.common.utils.other.FlashUtils
import com.md.smartcarchain.common.utils.other.NetUtils

class ScanMipActivity : CaptureActivity() {

    var flashUtils: FlashUtils? = null

    override fun onResult(state: Int, result: String?) {
        // A null result is logged as empty text.
        Log.d("--scan---",result ?: "")
        // Empty or null results are ignored, and the scanner stays open.
        if(!TextUtils.isEmpty(result)){
            val bundle = Bundle()
            bundle.putString("scanresult",result)
            val intent = Intent(this, ScanPayActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
            // Finishing here means going back from ScanPayActivity does not return to the camera.
            finish()
        }

    }

    /**
     * When true, the next tap turns the torch on and the label then offers turning the
     * light off. The label alternates on each tap.
     */
    var isOpen = true
    override fun initializeContent(): DecoratedBarcodeView {
        // The layout must contain preview_view, because both the torch handler and the returned
        // scanner view look it up.
        setContentView(R.layout.activity_capture);
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        findViewById<ImageView>(R.id.iv_flash).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if(isOpen){
                    findViewById<DecoratedBarcodeView>(R.id.preview_view).setTorchOn()
                    isOpen = false
                    findViewById<TextView>(R.id.tv_state).text = "关闭手电筒"
                }else{
                    findViewById<DecoratedBarcodeView>(R.id.preview_view).setTorchOff()
                    isOpen = true
                    findViewById<TextView>(R.id.tv_state).text = "打开手电筒"
                }
            }

        })
        // Network state is checked only once here, so the notice does not change if connectivity
        // changes while scanning.
        if(NetUtils.getNetWorkState(this) == NetUtils.NETWORK_NONE){
            findViewById<LinearLayout>(R.id.tv_net_message).visibility = View.VISIBLE
        }else{
            findViewById<LinearLayout>(R.id.tv_net_message).visibility = View.GONE
        }

        return findViewById<DecoratedBarcodeView>(R.id.preview_view)
    }


}
