/*
 * Shows the stored list of locked chats and the app's toolbar menu. onViewCreated must run first:
 * it sets prefsDefault, the toolbar, the add button and the RecyclerView with a ChatAdapter fed by
 * loadChats. onResume checks whether the app's accessibility service is switched on, prompts
 * through AccessibilityPromptListener if it is not, and reloads the adapter. loadChats reads all
 * chats from the AppDatabase DAO and sets the empty-state text from the list; RemoveChatListener
 * calls it again after a delete, so the view must exist whenever it runs.
 */
package app.chatlock

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.content.SharedPreferences
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chatlock.adapter.ChatAdapter
import app.chatlock.model.ChatBean
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.brivizo.whousemywifi.database.AppDatabase
import com.telvadex.chatlocker.MainActivity
import com.telvadex.chatlocker.R

class ChatListFragment : Fragment() {
    /**
     * Stays null until onViewCreated creates it; onResume and RemoveChatListener use ?.let, so
     * they skip the refresh while it is null.
     */
    var adapter: ChatAdapter? = null
    /**
     * Assigned at the start of onViewCreated, before the add button gets its
     * AddToListClickListener, which writes into these preferences.
     */
    lateinit var prefsDefault: SharedPreferences


    override    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)



    }
    /**
     * Takes effect only because onViewCreated calls setHasOptionsMenu(true); the inflated items
     * are handled in onOptionsItemSelected.
     */
    override    fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_main, menu)
    }


    override    fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }



    override    fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Returns true for the four handled menu ids and false for any other, so unknown items pass on
     * to other handlers.
     */
    override    fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Any exception from building or starting the email chooser is caught and printed, so
            // a failure leaves the screen as it is.
            R.id.action_feedback -> try {
                val email: Intent = Intent(Intent.ACTION_SEND)
                email.setType("text/plain")
                email.putExtra(
                    Intent.EXTRA_EMAIL,
                    arrayOf(" feedback@mail.example")
                )
                email.putExtra(Intent.EXTRA_SUBJECT, "Feedback of Chat Locker for WhatsApp")
                email.putExtra(Intent.EXTRA_TEXT, "")
                startActivity(Intent.createChooser(email, "Send Email"))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            R.id.action_rate ->
            {
                // Tries the market scheme first; if no activity handles it,
                // ActivityNotFoundException falls back to the web store page for the same package
                // name.
                try {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + activity?.packageName)
                        )
                    )
                } catch (anfe: ActivityNotFoundException) {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + activity?.packageName)
                        )
                    )
                }
            }

            R.id.action_share -> {
                val intent = Intent()
                intent.setAction(Intent.ACTION_SEND)
                // The shared text is the check-out label, a space, the app name, a newline and the
                // store link; with a package name of x the last line ends in details?id=x.
                intent.putExtra(
                    Intent.EXTRA_TEXT,
                    (getString(
                        R.string.lbl_check_out
                    )
                            + " " + getString(R.string.app_name)) + "\n" + "https://play.google.com/store/apps/details?id=" + activity?.packageName
                )
                intent.setType("text/plain")
                startActivity(
                    Intent.createChooser(
                        intent,
                        getString(R.string.lbl_share)
                    )
                )
            }

            R.id.action_privacy -> {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://policy.example/2020/07/privacy-policy.html")
                    )
                )
            }

            else -> return false
        }
        return true
    }


   /**
    * Decides whether the accessibility service named below is enabled: accessibilityFound stays
    * false unless the global switch reads 1 and the enabled-services list holds that exact
    * component, compared ignoring case.
    */
   override fun onResume() {
       val cr = activity!!.applicationContext.contentResolver
       var accessibilityFound = false
       var accessibilityEnabled = 0

       // If the setting is missing, the exception is logged and accessibilityEnabled keeps 0,
       // which takes the disabled branch.
       try {
           accessibilityEnabled =
               Settings.Secure.getInt(cr, Settings.Secure.ACCESSIBILITY_ENABLED)
           Log.v("MyAccessibilityService", "accessibilityEnabled = $accessibilityEnabled")
       } catch (e: Settings.SettingNotFoundException) {
           Log.e(
               "MyAccessibilityService",
               "Error finding setting, default accessibility to not found: " + e.message
           )
       }
       // The enabled-services setting is one string of component names joined by ':'; for example
       // a/b.X:c/d.Y yields a/b.X and then c/d.Y.
       val stringColonSplitter = TextUtils.SimpleStringSplitter(':')
       if (accessibilityEnabled == 1) {
           Log.v("MyAccessibilityService", "***ACCESSIBILIY IS ENABLED*** -----------------")
           val settingValue = Settings.Secure.getString(
               cr,
               Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES
           )
           // The setting can be null even when the switch is on; then no entry is checked and the
           // prompt appears.
           if (settingValue != null) {
               stringColonSplitter.setString(settingValue)
               while (stringColonSplitter.hasNext()) {
                   val accessabilityService = stringColonSplitter.next()
                   Log.v(
                       "MyAccessibilityService",
                       "-------------- > accessabilityService :: $accessabilityService"
                   )
                   if (accessabilityService != null && accessabilityService.equals(
                           "com.telvadex.chatlocker"
                                   + "/" + "com.telvadex.chatlocker.Service.MyAccessibilityService",
                           true
                       )
                   ) {
                       Log.v(
                           "MyAccessibilityService",
                           "We've found the correct setting - accessibility is switched on!"
                       )
                       accessibilityFound = true
                       // Stops at the first match; later entries are not read.
                       break
                   }
               }
           }
       } else {
           Log.v("MyAccessibilityService", "***ACCESSIBILIY IS DISABLED***")
       }

       // The dialog is not cancelable, so the user must pick yes or no;
       // AccessibilityPromptListener gets 0 for yes and 1 for no, along with this fragment.
       if (!accessibilityFound)
       {
           // Every builder call is null-safe, so with no attached activity no dialog is built or
           // shown.
           val builder = activity?.let { AlertDialog.Builder(it) }
           builder?.setCancelable(false)
           builder?.setTitle(
               activity?.resources?.getString(
                   R.string.app_name
               )
           )
           builder?.setMessage("Please turn ON accessibility service to enable lock on WhatsApp Chat, You can find service name \" **Chat Locker for WhatsApp**. \" in accessibility settings.")
           builder?.setPositiveButton(
               android.R.string.yes,
               AccessibilityPromptListener(
                   0,
                   this
               )
           )
           builder?.setNegativeButton(
               android.R.string.no,
               AccessibilityPromptListener(
                   1,
                   this
               )
           )

           val dialog: AlertDialog? = builder?.create()
           dialog?.show()

       }

       // Reloads from the database each time the fragment resumes, so the list shows the current
       // rows; loadChats also sets the empty-state visibility.
       adapter?.let {
           it.setData(loadChats())
           it.notifyDataSetChanged()
       }

       super.onResume()
    }

    /**
     * Order matters: prefsDefault and the adapter must exist before any listener or onResume reads
     * them. The cast assumes the host activity is a MainActivity and throws otherwise.
     */
    override    fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        prefsDefault = PreferenceManager.getDefaultSharedPreferences(activity)
        (activity as MainActivity).setSupportActionBar(requireView().findViewById<Toolbar>(R.id.toolbar))
        setHasOptionsMenu(true)


        requireView().findViewById<Toolbar>(R.id.toolbar).setTitle("Chat Locker")
        // Only a starting state; loadChats, called below, sets this view from the list size.
        requireView().findViewById<TextView>(R.id.txtNodata).setVisibility(View.GONE)



        requireView().findViewById<FloatingActionButton>(R.id.fabAddChat).setOnClickListener(
            AddToListClickListener(
                this))


        requireView().findViewById<RecyclerView>(R.id.chatList).layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        val chats: MutableList<ChatBean> = loadChats()

        // RemoveDialogHandler opens the remove-lock dialog when a row is clicked.
        adapter = ChatAdapter(chats, RemoveDialogHandler(this))

        requireView().findViewById<RecyclerView>(R.id.chatList).setAdapter(adapter)

    }

    /**
     * Returns the DAO's allChats as a mutable list. The result must be a non-null ArrayList: a
     * null from the activity, database, DAO or list throws at the !! below. It calls requireView,
     * so it may only run while the view exists. An empty list shows the text and hides the list;
     * otherwise the reverse.
     */
    fun loadChats(): MutableList<ChatBean>
    {
        val list: ArrayList<ChatBean>? =
            activity?.let {
                AppDatabase.getInstance(it)?.getDao()?.allChats as ArrayList<ChatBean>?
            }
        val chats: MutableList<ChatBean> = list!!
        if (chats.isEmpty()) {
            requireView().findViewById<TextView>(R.id.txtNodata).setVisibility(View.VISIBLE)
            requireView().findViewById<RecyclerView>(R.id.chatList).setVisibility(View.INVISIBLE)
        } else {
            requireView().findViewById<TextView>(R.id.txtNodata).setVisibility(View.INVISIBLE)
            requireView().findViewById<RecyclerView>(R.id.chatList).setVisibility(View.VISIBLE)
        }
        return chats
    }

}
