/*
 * Shows a sentence loaded through MyViewModel above a single-column list of the entries in bvData,
 * and opening an entry starts NewBiliVideoPlayerActivity with that entry's bv value. All setup
 * happens in initView: it wires the refresh button, asks for a first sentence and observes the
 * result, then builds the item binding config and the adapter, attaches the adapter to the list
 * and fills it.
 */
package com.evraria.module_main.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.evraria.lib_base.model.BaseRvAdapter
import com.evraria.lib_base.model.BaseViewModelFragment
import com.evraria.lib_base.model.BindViewAdapterConfig
import com.evraria.lib_base.model.setOnFastClickListener
import com.evraria.lib_base.utils.glide
import com.evraria.module_main.databinding.AdapterThirdRvBinding
import com.evraria.module_main.databinding.FragmentMainThreeBinding
import com.evraria.module_main.entity.BvEntity
import com.evraria.module_main.entity.bvData
import com.evraria.module_main.model.MyViewModel
import com.evraria.module_video.activity.NewBiliVideoPlayerActivity

class MainThreeFragment :
    BaseViewModelFragment<FragmentMainThreeBinding, MyViewModel>() {

    override fun createViewBinding(): FragmentMainThreeBinding =
        FragmentMainThreeBinding.inflate(layoutInflater)

    override fun createViewModel(): MyViewModel = MyViewModel()

    @SuppressLint("SetTextI18n")
    override fun initView(view: View) {
        // Fast taps fetch a new sentence, which reaches the screen through the observer below.
        binding.tvRefresh.setOnFastClickListener {
            model.getSSentence(this)
        }

        // Requests an initial sentence so the text is filled without waiting for a tap.
        model.getSSentence(this)

        model.sSentenceEntity.observe(this) {

            // An empty author shows only the content; otherwise the author goes on a second line,
            // padded right and led by four em dashes.
            if (it.result.author!="") {
                binding.tv1.text = "${it.result.content}\n                                                       \u2014\u2014\u2014\u2014${it.result.author}"
            }else{
                binding.tv1.text = it.result.content
            }

        }


        val adapterConfig=BindViewAdapterConfig<AdapterThirdRvBinding,BvEntity>()

        // The image URL must contain '@', because a missing one makes indexOf return -1 and the
        // substring call fails.
        adapterConfig.onBindView { vb, itemData, position, sSelectPosition ->
            // keep only the part of the image URL before '@'
            vb.siv.glide(itemData.img.substring(0,itemData.img.indexOf("@")))

            vb.tvTitle.text=itemData.title
            vb.tvContent.text=itemData.sentence

            // The bv value is sent under the "VIDEO_PLAY_URL" key.
            vb.root.setOnFastClickListener{
                startActivity(
                    Intent(requireContext(), NewBiliVideoPlayerActivity::class.java)
                        .putExtra("VIDEO_PLAY_URL", itemData.bv)
                )
            }

        }

        // A span count of 1 lays the items out as one vertical column.
        adapterConfig.setLayoutManger(StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL))

        val adapter=object : BaseRvAdapter<AdapterThirdRvBinding, BvEntity>() {
            // Reflection calls the binding's static inflate with attachToParent false, because
            // RecyclerView attaches item views itself.
            override fun getViewBinding(viewType: Int, from: LayoutInflater, parent: ViewGroup): AdapterThirdRvBinding =
                AdapterThirdRvBinding::class.java
                    .getMethod(
                        "inflate",
                        LayoutInflater::class.java,
                        ViewGroup::class.java,
                        Boolean::class.java
                    )
                    .invoke(null, LayoutInflater.from(context), parent, false) as AdapterThirdRvBinding

            override fun bindView(vb: AdapterThirdRvBinding, itemData: BvEntity, position: Int) {
                // Hands item binding to the lambda registered on adapterConfig, along with the
                // adapter's sSelectPosition.
                adapterConfig.bindView.invoke(vb,itemData,position,sSelectPosition)
            }
        }

        binding.rv.adapter=adapter

        adapter.refreshData(bvData)

        adapterConfig.bindAdapterObserver(binding.rv, adapter,this)

    }



}
