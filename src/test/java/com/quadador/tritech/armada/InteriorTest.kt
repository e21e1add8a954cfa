/*
 * Tests the interior button on an armada row. It opens InteriorActivity with the row's type, and
 * that screen requests a photo list chosen by the type. Tapping a photo opens
 * DetailInteriorActivity with that photo's image URL.
 */
package com.quadador.tritech.armada

import android.support.v7.widget.RecyclerView
import com.quadador.tritech.R
import com.quadador.tritech.armada.interior.DetailInteriorActivity
import com.quadador.tritech.armada.interior.InteriorActivity
import org.junit.Assert.assertEquals
import org.junit.Test

class InteriorTest : ArmadaScreen() {

    private fun photos(type: String): InteriorActivity {
        val screen = open(armada(7, "500000", 2, type))
        screen.row(0).tap(R.id.btn_interior)
        val intent = waitForStart(screen)
        assertEquals(InteriorActivity::class.java.name, intent.component!!.className)
        assertEquals(type, intent.getStringExtra("type"))
        // The reply is queued before the launch, so it is already waiting when the screen sends
        // its request.
        respond(200, """{"status":true,"kode":200,"data":[{"id":1,"image":"http://img.example/1.jpg","title":"Kursi","desc":"d","produk":"p"},
            {"id":2,"image":"http://img.example/2.jpg","title":"Kabin","desc":"d","produk":"p"}]}""")
        return launch(intent)
    }

    @Test
    fun aRowsInteriorListsThePhotosAndOpensOne() {
        val interior = photos("VIP Premium")
        // A VIP Premium type requests /vip.txt, while Luxury Class requests /luxury.txt in the
        // test below.
        assertEquals("/vip.txt", request().path)
        val list = interior.findViewById<RecyclerView>(R.id.rv_interior)
        // The photos arrive on another thread, so the test pumps the looper until the adapter
        // holds both of them.
        waitFor { list.adapter!!.itemCount == 2 }
        interior.row(1, R.id.rv_interior).tap(R.id.iv_interior_foto)
        assertEquals(2, list.childCount)
        val detail = waitForStart(interior)
        assertEquals(DetailInteriorActivity::class.java.name, detail.component!!.className)
        assertEquals("http://img.example/2.jpg", detail.getStringExtra("image_url"))
    }

    @Test
    fun aLuxuryArmadaAsksForTheLuxuryPhotos() {
        photos("Luxury Class")
        assertEquals("/luxury.txt", request().path)
    }
}
